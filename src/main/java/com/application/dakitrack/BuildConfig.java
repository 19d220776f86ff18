package com.application.dakitrack;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
