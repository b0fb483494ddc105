package name.belvilia.andutil.injection;

/**
 * An activity that forwards its lifecycle calls to attached delegates.
 */
public interface Delegator {
	/**
	 * Attaches a delegate after those already attached and returns it.
	 */
	<T extends ActivityDelegate> T delegate(T aDelegate);

	/**
	 * Detaches aOld, attaches aNew last and returns aNew.
	 */
	<T extends ActivityDelegate> T replaceDelegate(T aOld, T aNew);
}
