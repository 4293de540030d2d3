/*
 * Empty marker interface with no members or uses shown.
 */
package com.dalvovia.baselibrary

interface BaseContract
