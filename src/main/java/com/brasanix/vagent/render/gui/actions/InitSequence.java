package com.brasanix.vagent.render.gui.actions;

/**
 * Pseudo-action du démarrage de la séquence d'initialisation du moteur
 * d'exécution et de rendu du thread d'exécution.
 */
public abstract class InitSequence implements Runnable {

	//-------------------------------------------------------------------

	private String cSErrorMessage;

	//-------------------------------------------------------------------

	/**
	 * Renvoie {@code true} si l'initialisation a échoué.
	 */
	public boolean hasFailed() {
		// Failure is signalled only by a non-null message, so setError(null) counts as success.
		if (cSErrorMessage != null) {
			return true;
		}

		return false;
	}

	//-------------------------------------------------------------------

	/**
	 * Renvoie le message d'erreur contenu par l'action.
	 * @return le message d'erreur, {@code null} si aucun trouvé.
	 */
	public String getErrorMessage() {
		return cSErrorMessage;
	}

	//-------------------------------------------------------------------

	/**
	 * Renseigne un message d'erreur.
	 * @param pSErrorMessage
	 */
	protected void setError(String pSErrorMessage) {
		cSErrorMessage = pSErrorMessage;
	}

	//-------------------------------------------------------------------
	// Runnable implementation
	//-------------------------------------------------------------------

	@Override
	public void run() {
		// Clears any earlier error so each run starts as not failed. An override that skips this
		// call keeps the previous run's failure state.
		cSErrorMessage = null;
	}

	//-------------------------------------------------------------------

}
