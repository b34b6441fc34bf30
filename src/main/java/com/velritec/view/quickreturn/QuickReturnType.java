/*
 * Passed to the quick-return listeners' constructors; FOOTER is its only constant.
 */
package com.velritec.view.quickreturn;

/**
 * Which bar a quick-return listener is set up for.
 */
public enum QuickReturnType {
	FOOTER
}
