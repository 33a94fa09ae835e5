// Stand-in for the Vars library's VarDoubleArrayNative: a variable holding a double[].
package plugins.adufour.vars.lang;

public class VarDoubleArrayNative extends Var<double[]>
{
	public VarDoubleArrayNative(String name, double[] defaultValue)
	{
		super(name, defaultValue);
	}
}
