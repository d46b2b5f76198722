/*
 * Stand-in for the ad service's ad request, which this build does not have. It asks for nothing.
 */
package com.google.ads;

/**
 * No members, unlike the library's request with keywords and test devices.
 */
public class AdRequest {
}
