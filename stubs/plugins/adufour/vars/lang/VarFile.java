// Stand-in for the Vars library's VarFile: a variable holding a File.
package plugins.adufour.vars.lang;

import java.io.File;

public class VarFile extends Var<File>
{
	public VarFile(String name, File defaultValue)
	{
		super(name, defaultValue);
	}
}
