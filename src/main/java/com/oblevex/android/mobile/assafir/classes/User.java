package com.oblevex.android.mobile.assafir.classes;

/**
 * The signed-in user; MyApplication keeps one, and nothing fills it yet.
 */
public class User {
}
