package com.obbenor.woodstock.install;

/**
 * Marks a step that asks nothing: it works on the install properties only, and the summary does
 * not list it.
 */
public interface HiddenStep {
}
