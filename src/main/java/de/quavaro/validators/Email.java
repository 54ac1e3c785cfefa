/*
 * Holds one e-mail address split into local and domain parts, together with a state, a request
 * serial, a location and two timestamps. The parts and the serial are fixed at construction. The
 * state changes through confirm, reject, setWhitelisted and setPending, and setState delegates to
 * the last two. Each of these checks the current state and stamps stateChangeDate with the current
 * time. PENDING is the hub: it can move to CONFIRMED, REJECTED or WHITELISTED, and through these
 * methods only WHITELISTED can move back to PENDING.
 */
package de.quavaro.validators;

import de.quavaro.enums.EmailLocation;
import de.quavaro.enums.EmailState;

import java.util.Date;
import java.util.Objects;

public class Email
{
	private final String local;
	private final String domain;
	private EmailState state;
	private final Long requestSerial;
	private EmailLocation location;
	private Date lastSentDate;
	private Date stateChangeDate;

	/**
	 * Leaves every field null, and the final ones can never be set afterwards, so toString gives
	 * "null@null".
	 */
	public Email()
	{
		this.local = null;
		this.domain = null;
		this.requestSerial = null;
	}
	
	/**
	 * Takes the parts as given, without the "@" check that the string constructor performs.
	 */
	public Email(String local, String domain, EmailState state, Long requestSerial, EmailLocation location, Date lastSentDate, Date stateChangeDate)
	{
		this.local = local;
		this.domain = domain;
		this.state = state;
		this.requestSerial = requestSerial;
		this.location = location;
		this.lastSentDate = lastSentDate;
		this.stateChangeDate = stateChangeDate;
	}

	public Email(String email, EmailState state, Long requestSerial, EmailLocation location, Date lastSentDate, Date stateChangeDate)
	{
		// Splits at the first "@": "a@b@c" gives local "a" and domain "b@c". A leading "@", a
		// sole "@" at the end or no "@" yields null parts, which the check below rejects.
		this(
			email != null ? email.indexOf("@") > 0 ? email.substring(0, email.indexOf("@")) : null : null,
			email != null ? email.indexOf("@") > 0 && email.indexOf("@") < email.length()-1 ? email.substring(email.indexOf("@")+1)  : null : null,
			state,
			requestSerial,
			location,
			lastSentDate,
			stateChangeDate
		);
		// Runs after the delegating this(...) call, because Java requires that call first, so it
		// inspects the already assigned fields; for example, "@x" and "x@" both end here.
		if ((local == null) || (domain == null))
			throw new IllegalArgumentException("Es wurde keine korrekte E-Mail-Adresse übergeben");
	}

	public void confirm()
	{
		// A second confirm() on an already CONFIRMED address throws, so the call cannot be
		// repeated.
		if (state != EmailState.PENDING)
			throw new IllegalStateException("E-Mail-Adressen können nur aus dem Status PENDING freigeschaltet werden");
		state = EmailState.CONFIRMED;
		stateChangeDate = new Date();
	}

	public void reject()
	{
		if (state != EmailState.PENDING)
			throw new IllegalStateException("E-Mail-Adressen können nur aus dem Status PENDING gesperrt werden");
		state = EmailState.REJECTED;
		stateChangeDate = new Date();
	}

	public void setWhitelisted()
	{
		if (state != EmailState.PENDING)
			throw new IllegalStateException("E-Mail-Adressen können nur aus dem Status PENDING auf WHITELISTED gesetzt werden.");
		state = EmailState.WHITELISTED;
		stateChangeDate = new Date();
	}

	public void setPending()
	{
		if (state != EmailState.WHITELISTED)
			throw new IllegalStateException("E-Mail-Adressen können nur aus dem Status WHITELISTED auf PENDING gesetzt werden.");
		state = EmailState.PENDING;
		stateChangeDate = new Date();
	}

	public void setState(EmailState newState)
	{
		// Accepts only WHITELISTED and PENDING and routes them through setWhitelisted and
		// setPending so that their precondition checks apply; CONFIRMED and REJECTED are reachable
		// only through confirm() and reject().
		if (newState == EmailState.WHITELISTED)
			setWhitelisted();
		else if (newState == EmailState.PENDING)
			setPending();
		else
			throw new IllegalStateException("E-Mail-Adresse kann nicht auf den State " + newState.getHumanReadable() + " gesetzt werden.");
	}

	public void setLastSentDate(Date lastSentDate)
	{
		this.lastSentDate = lastSentDate;
	}

	public void setLastSentDate()
	{
		// Stamps the current time.
		setLastSentDate(new Date());
	}

	public void setLocation(EmailLocation location)
	{
		this.location = location;
	}

	@Override
	public String toString()
	{
		return	local+"@"+domain;
	}

	public boolean isApprovable()
	{
		// Delegates to the enum, so the answer depends only on the current state.
		return state.isApprovable();
	}

	public EmailState getState()
	{
		return state;
	}

	public String getLocal()
	{
		return local;
	}

	public String getDomain()
	{
		return domain;
	}

	public Long getRequestSerial()
	{
		return requestSerial;
	}

	public EmailLocation getLocation()
	{
		return location;
	}

	public Date getLastSentDate()
	{
		return lastSentDate;
	}

	public Date getStateChangeDate()
	{
		return stateChangeDate;
	}

	@Override
	public int hashCode()
	{
		int hash = 7;
		// Mixes the fields in the same order that equals compares them. Because state, location
		// and the dates are mutable, calling confirm() or setLocation on an Email held in a
		// hash-based collection changes its hash.
		hash = 47 * hash + Objects.hashCode(this.local);
		hash = 47 * hash + Objects.hashCode(this.domain);
		hash = 47 * hash + Objects.hashCode(this.state);
		hash = 47 * hash + Objects.hashCode(this.requestSerial);
		hash = 47 * hash + Objects.hashCode(this.location);
		hash = 47 * hash + Objects.hashCode(this.lastSentDate);
		hash = 47 * hash + Objects.hashCode(this.stateChangeDate);
		return hash;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// Email.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final Email other = (Email) obj;
		if (!Objects.equals(this.local, other.local))
		{
			return false;
		}
		if (!Objects.equals(this.domain, other.domain))
		{
			return false;
		}
		// Enum values are compared by identity, which gives the same result as equals.
		if (this.state != other.state)
		{
			return false;
		}
		if (!Objects.equals(this.requestSerial, other.requestSerial))
		{
			return false;
		}
		if (this.location != other.location)
		{
			return false;
		}
		if (!Objects.equals(this.lastSentDate, other.lastSentDate))
		{
			return false;
		}
		if (!Objects.equals(this.stateChangeDate, other.stateChangeDate))
		{
			return false;
		}
		return true;
	}
}
