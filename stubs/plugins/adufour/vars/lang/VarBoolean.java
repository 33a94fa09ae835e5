// Stand-in for the Vars library's VarBoolean: a variable holding a Boolean.
package plugins.adufour.vars.lang;

public class VarBoolean extends Var<Boolean>
{
	public VarBoolean(String name, boolean defaultValue)
	{
		super(name, defaultValue);
	}
}
