package com.elvitor.truckrider;

/**
 * Callbacks for menu navigation and for the end of a level or game.
 */
public abstract interface TruckRiderViewListener
{
  public abstract void OnShowMainMenuPressed();

  public abstract void OnShowUpgradeMenuPressed();

  public abstract void OnLevelCompleted();

  public abstract void OnGameOver();
}
