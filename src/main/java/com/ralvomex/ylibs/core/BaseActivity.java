package com.ralvomex.ylibs.core;

/**
 * Base of the app's screens (see BaseFragmentActivity for what it offers).
 */
public class BaseActivity extends BaseFragmentActivity {
}
