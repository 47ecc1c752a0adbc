package uk.co.dalmera.common.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * displayMessage is empty here, so calls show nothing unless it is overridden.
 */
public class AHActivity extends AppCompatActivity {

    /*
     * Display a message to someone using the app
     */
    public void displayMessage(String message) {
    }

    public enum MessageStyle {
        INFORMATION,
        WARNING,
        ERROR
    }
}
