/*
 * Tests the states of a validators.Email. A PENDING address can be confirmed, rejected or
 * whitelisted, and a whitelisted one can be set back to PENDING. From CONFIRMED, each move tried
 * throws IllegalStateException, as does moving PENDING to PENDING. Also checks the local/domain
 * split and that an address without @ is refused.
 */
package de.quavaro.validators;

import static org.junit.Assert.*;

import de.quavaro.enums.EmailLocation;
import de.quavaro.enums.EmailState;

import org.junit.Test;

public class EmailTest {

	private static Email pending() {
		// Each call returns a new PENDING object, since the moves change its state in place.
		return new Email("max@example.de", EmailState.PENDING, 7L, EmailLocation.DN, null, null);
	}

	@Test
	public void movesOnlyThroughPending() {
		Email email = pending();
		assertEquals("max", email.getLocal());
		assertEquals("example.de", email.getDomain());
		// Of the states tested, only CONFIRMED and WHITELISTED make the address approvable.
		assertFalse(email.isApprovable());
		email.confirm();
		assertEquals(EmailState.CONFIRMED, email.getState());
		assertTrue(email.isApprovable());
		// Confirming records when the state changed.
		assertNotNull(email.getStateChangeDate());

		email = pending();
		email.reject();
		assertFalse(email.isApprovable());

		email = pending();
		email.setState(EmailState.WHITELISTED);
		assertTrue(email.isApprovable());
		email.setState(EmailState.PENDING);
		assertEquals(EmailState.PENDING, email.getState());
	}

	@Test
	public void refusesForbiddenMovesAndAddresses() {
		Email confirmed = pending();
		confirmed.confirm();
		// From CONFIRMED, reject, whitelist, pending and CONFIRMED again all throw, and setPending
		// on a PENDING address throws too.
		for (Runnable move : new Runnable[] { confirmed::reject, confirmed::setWhitelisted, confirmed::setPending,
				() -> confirmed.setState(EmailState.CONFIRMED), () -> pending().setPending() }) {
			try {
				move.run();
				fail();
			} catch (IllegalStateException expected) {
			}
		}
		try {
			new Email("example.de", EmailState.PENDING, null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
