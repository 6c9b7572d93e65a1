// Stand-in for Crashlytics (not served; a crash-reporting service): a kit that reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
