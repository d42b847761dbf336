package com.bridetix.rakernas;

/**
 * Home tab of an outsourced employee (NIK with "OT"): the same menu as Home.
 */
public class HomeOs extends Home {
}
