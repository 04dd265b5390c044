/*
 * Wraps StoreInductionView's onInfoReceived as a one-argument Kotlin function reference named
 * onCompleteAsync, bound to the view passed to the constructor. getName, getOwner and getSignature
 * describe the reference to Kotlin's reflection. invoke casts its argument to StoreInductionData,
 * hands it to the bound view and returns Unit.
 */
package jp.co.dalvozo.mcbook.widget;

import jp.co.dalvozo.mcbook.storeinduction.StoreInductionData;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class StoreInductionCompleteReference extends FunctionReference implements Function1 {

	StoreInductionCompleteReference(StoreInductionView p1) {
		super(1, p1);
	}


	@Override
	public final String getName() {
		return "onCompleteAsync";
	}


	@Override
	public final KDeclarationContainer getOwner() {
		return Reflection.getOrCreateKotlinClass(StoreInductionView.class);
	}


	@Override
	public final String getSignature() {
		return "onCompleteAsync(Ljp/co/dalvozo/mcbook/async/StoreInductionAsyncTask$StoreInductionData;)V";
	}


	@Override
	public Object invoke(Object o) {
		onCompleteAsync((StoreInductionData) o);
		return Unit.INSTANCE;
	}


	/**
	 * A null argument fails the Kotlin parameter check before the view is reached.
	 */
	public final void onCompleteAsync(StoreInductionData p) {
		Intrinsics.checkParameterIsNotNull(p, "p1");
		((StoreInductionView) this.receiver).onInfoReceived(p);
	}

}
