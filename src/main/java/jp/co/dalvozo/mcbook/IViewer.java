package jp.co.dalvozo.mcbook;

/**
 * The viewer's face towards its host. It carries the ways the store induction page can be
 * reached.
 */
public interface IViewer {
	enum StoreInductionTransitionType {
		PAGE_TRANSITION
	}
}
