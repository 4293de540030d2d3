/*
 * Empty marker interface, extended by WorkingContract.WorkingView for the screen side.
 */
package com.dalvovia.baselibrary

interface BaseView
