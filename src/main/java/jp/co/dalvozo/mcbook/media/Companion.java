/*
 * Stateless class; outside code can only construct it through the marker-taking constructor.
 */
package jp.co.dalvozo.mcbook.media;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
        this();
    }
}
