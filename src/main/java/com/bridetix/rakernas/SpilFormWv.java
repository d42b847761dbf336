package com.bridetix.rakernas;

/**
 * The page host that WebAppInterface's constructor names; nothing starts or uses it.
 */
public class SpilFormWv {
}
