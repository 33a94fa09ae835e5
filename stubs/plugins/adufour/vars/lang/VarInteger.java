// Stand-in for the Vars library's VarInteger: a variable holding an Integer.
package plugins.adufour.vars.lang;

public class VarInteger extends Var<Integer>
{
	public VarInteger(String name, int defaultValue)
	{
		super(name, defaultValue);
	}
}
