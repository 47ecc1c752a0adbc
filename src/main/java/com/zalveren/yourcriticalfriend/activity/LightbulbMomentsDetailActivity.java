/*
 * Adds nothing of its own; everything it does comes from HTMLContentActivity.
 */
package com.zalveren.yourcriticalfriend.activity;

public class LightbulbMomentsDetailActivity extends HTMLContentActivity {

}
