package name.belvilia.andutil.ads;

/**
 * <p>Implemented by an application that supplies keywords for ad targeting.
 *
 */
public interface AdWhirlApp {
	/**
	 * Passed to AdWhirlTargeting.setKeywords each time a CustomAdWhirlLayout is created.
	 */
	public abstract String getAdWhirlKeywords();
}
