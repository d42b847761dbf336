package com.bridetix.rakernas;

/**
 * Settings tab of MainActivityPersol: the same as Settings.
 */
public class SettingsPersol extends Settings {
}
