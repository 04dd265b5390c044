/*
 * Stateless type; its public constructor takes only a marker argument and delegates to the private
 * no-argument one.
 */
package jp.co.dalvozo.mcbook.storeinduction;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StoreInductionDataCompanion {
    private StoreInductionDataCompanion(){
        super();
    }

    public StoreInductionDataCompanion(DefaultConstructorMarker marker) {
        this();
    }
}
