package com.ralvomex.xlibs.core;

/**
 * Base of the mall's activities.
 */
public class MallBaseActivity extends MallBaseFragmentActivity {
}
