// Stand-in for the ad SDK's error code.
package net.daum.adam.publisher.impl;

public enum AdError {
	NO_AD
}
