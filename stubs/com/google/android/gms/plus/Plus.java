// Stand-in for Google+ sign-in (a sign-in service, not rebuilt here): the current person is the
// signed-in account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class Plus
{
	public static final String API = "Plus.API";
	public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static class PeopleApi
	{
		public static Person getCurrentPerson(GoogleApiClient client)
		{
			String name = client == null ? null : client.getAccountName();
			// The display name is the part of the account name before "@", not a profile name as
			// in Google+.
			return name == null ? null : new Person(name, name.split("@")[0]);
		}
	}
}
