/*
 * Empty marker interface; WorkingContract.Presenter extends it and LazyLoadFragment requires it.
 */
package com.dalvovia.baselibrary

interface BasePresenter
