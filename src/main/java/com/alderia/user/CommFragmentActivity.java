/*
 * An empty activity that adds nothing to BaseFragmentActivity's behaviour.
 */
package com.alderia.user;

import com.alderia.base.BaseFragmentActivity;

public class CommFragmentActivity extends BaseFragmentActivity {
	
}
