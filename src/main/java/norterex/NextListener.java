package norterex;

/**
 * Hears the request to go to the next match.
 */
interface NextListener {

    /**
     * Called once for each request to go to the next match.
     */
    void onNext();
}
