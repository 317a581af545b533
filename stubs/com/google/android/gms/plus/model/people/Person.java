// Stand-in for Google+ sign-in (a sign-in service, not rebuilt here): the signed-in player.
package com.google.android.gms.plus.model.people;

/**
 * A class with a constructor here, whereas in Play services Person is an interface.
 */
public class Person
{
	private final String id;
	private final String displayName;

	public Person(String id, String displayName)
	{
		this.id = id;
		this.displayName = displayName;
	}

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
