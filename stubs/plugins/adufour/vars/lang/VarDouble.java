// Stand-in for the Vars library's VarDouble: a variable holding a Double.
package plugins.adufour.vars.lang;

public class VarDouble extends Var<Double>
{
	public VarDouble(String name, double defaultValue)
	{
		super(name, defaultValue);
	}
}
