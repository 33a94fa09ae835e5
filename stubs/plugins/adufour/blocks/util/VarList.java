// Stand-in for the Protocols host's list of a block's variables, kept in order by id.
package plugins.adufour.blocks.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import plugins.adufour.vars.lang.Var;

public class VarList
{
	private final Map<String, Var<?>> vars = new LinkedHashMap<String, Var<?>>();

	public void add(String id, Var<?> variable)
	{
		vars.put(id, variable);
	}

	public Var<?> get(String id)
	{
		return vars.get(id);
	}

	public Set<String> ids()
	{
		return vars.keySet();
	}
}
