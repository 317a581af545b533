// Stand-in for the game's backend (a game's server, not rebuilt here): GetUserCh360Credential.ashx
// ?ac=CODE answers user|token|nick worked out from the code, and a one-field error text for a
// missing or "null" code. Plugin360 finds it through the system property plugin360.backend.
package stubserver;

import java.io.IOException;

public class BackendServer extends LoopbackServer
{
	public BackendServer() throws IOException
	{
		answer("/GetUserCh360Credential.ashx", fields -> {
			String code = fields.getOrDefault("ac", "null");
			if (code.isEmpty() || code.equals("null"))
			{
				return "invalid authorization code";
			}
			int hash = code.hashCode() & 0x7fffffff;
			return "360u" + hash + "|tk" + code + "|nick" + hash % 10000;
		});
	}
}
