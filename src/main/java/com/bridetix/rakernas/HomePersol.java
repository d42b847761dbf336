package com.bridetix.rakernas;

/**
 * Home tab of MainActivityPersol: the same menu as Home.
 */
public class HomePersol extends Home {
}
