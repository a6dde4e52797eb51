/*
 * Collects size, margins and RelativeLayout rules through chained setters, then builds a
 * RelativeLayout.LayoutParams from them. Width and height are required; every other value is
 * applied only when it was set. Rules without a subject are kept in a set and rules with a subject
 * in a map keyed by verb; both collections are created lazily on first use.
 */
package com.belbelix.sdk.vast.player.ui;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * LayoutParams builder
 */

public class RelativeLayoutParams {

    @Nullable
    private Integer width;
    @Nullable
    private Integer height;

    @Nullable
    private Integer leftMargin;
    @Nullable
    private Integer rightMargin;
    @Nullable
    private Integer topMargin;
    @Nullable
    private Integer bottomMargin;

    /**
     * Adding the same verb twice keeps one entry, and the iteration order of a HashSet is
     * unspecified.
     */
    @Nullable
    private Set<Integer> rules;

    /**
     * Keyed by verb, so each verb keeps one subject.
     */
    @SuppressLint("UseSparseArrays")
    @Nullable
    private Map<Integer, Integer> subjects;

    @NonNull
    public RelativeLayoutParams setWidth(@Nullable Integer width) {
        this.width = width;
        return this;
    }

    @NonNull
    public RelativeLayoutParams setHeight(@Nullable Integer height) {
        this.height = height;
        return this;
    }

    @NonNull
    public RelativeLayoutParams setLeftMargin(@Nullable Integer leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    @NonNull
    public RelativeLayoutParams setRightMargin(@Nullable Integer rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    @NonNull
    public RelativeLayoutParams setTopMargin(@Nullable Integer topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    @NonNull
    public RelativeLayoutParams setBottomMargin(@Nullable Integer bottomMargin) {
        this.bottomMargin = bottomMargin;
        return this;
    }

    @NonNull
    public RelativeLayoutParams addRule(@Nullable Integer verb) {
        if (rules == null) {
            rules = new HashSet<>();
        }
        rules.add(verb);
        return this;
    }

    @NonNull
    public RelativeLayoutParams addRule(@Nullable Integer verb, int subject) {
        if (subjects == null) {
            subjects = new HashMap<>();
        }
        // A later call with the same verb replaces the earlier subject: addRule(BELOW, a) followed
        // by addRule(BELOW, b) keeps b.
        subjects.put(verb, subject);
        return this;
    }

    @NonNull
    public RelativeLayout.LayoutParams build() {
        // A missing width or height throws IllegalArgumentException naming the field.
        if (width == null) {
            throw new IllegalArgumentException("width");
        }

        if (height == null) {
            throw new IllegalArgumentException("height");
        }

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

        // Plain rules are applied before subject rules. RelativeLayout's addRule overwrites a
        // verb's value, so a verb added both ways ends with the subject form.
        if (rules != null && !rules.isEmpty()) {
            for (Integer rule : rules) {
                layoutParams.addRule(rule);
            }
        }

        if (subjects != null && !subjects.isEmpty()) {
            for (Map.Entry<Integer, Integer> entry : subjects.entrySet()) {
                layoutParams.addRule(entry.getKey(), entry.getValue());
            }
        }

        // Unset margins keep the LayoutParams default of 0.
        if (leftMargin != null) {
            layoutParams.leftMargin = leftMargin;
        }

        if (rightMargin != null) {
            layoutParams.rightMargin = rightMargin;
        }

        if (topMargin != null) {
            layoutParams.topMargin = topMargin;
        }

        if (bottomMargin != null) {
            layoutParams.bottomMargin = bottomMargin;
        }

        return layoutParams;
    }
}
