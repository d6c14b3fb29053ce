package com.solvedor.com.view.adapter;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animator of the link-up issue cards; LinkupIssuesFragment paces card removal by its remove duration.
 */
public class LinkupIssuesItemAnimator extends DefaultItemAnimator {
}
