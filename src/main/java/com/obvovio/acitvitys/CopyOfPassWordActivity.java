package com.obvovio.acitvitys;

/**
 * The lock shown on coming back to the app (started with "type" 1): PassWordActivity under its own
 * manifest entry.
 */
public class CopyOfPassWordActivity extends PassWordActivity {
}
