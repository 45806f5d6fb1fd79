/*
 * Tracks an item's icon visibility: the state it started with and a current state that can be
 * changed. The int constructor takes an AppIconState ordinal and throws for an index outside the
 * enum.
 */
package com.ralrefen.openlauncher.model;

import app.settings.DefaultAppList.AppIconState;

public class HideAppItem {
    private Item item;
    private AppIconState defaultState;
    private AppIconState currentState;

    public HideAppItem(Item item, AppIconState defaultIconState) {
        this.item = item;
        this.defaultState = defaultIconState;
        this.currentState = defaultIconState;
    }

    public HideAppItem(Item item, int defaultIconState) {
        this.item = item;
        this.defaultState = AppIconState.values()[defaultIconState];
        this.currentState = AppIconState.values()[defaultIconState];
    }

    /**
     * Restores the default state, except that a default of Gone becomes Visible so the item is
     * actually shown.
     */
    public void changeToVisible(){
        if(defaultState == AppIconState.Gone){
            this.currentState = AppIconState.Visible;
        }else{
            this.currentState = this.defaultState;
        }
    }

    public Item getItem() {
        return item;
    }

    public AppIconState getDefaultState() {
        return defaultState;
    }

    public AppIconState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(AppIconState currentState) {
        this.currentState = currentState;
    }
}
