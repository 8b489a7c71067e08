/*
 * Callbacks a game view makes for the main menu, the upgrade menu, level completion and game over.
 */
package com.elvitor.truckrider;

public interface TruckRiderViewListener
{
  public void OnShowMainMenuPressed();

  public void OnShowUpgradeMenuPressed();

  public void OnLevelCompleted();

  public void OnGameOver();
}
