package com.lanlelor.init;

/**
 * Base for activities that host fragments: the members of BaseActivity.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
