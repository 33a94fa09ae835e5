// Stand-in for the Protocols host's block interface; the host itself is not served here.
package plugins.adufour.blocks.lang;

import plugins.adufour.blocks.util.VarList;

public interface Block extends Runnable
{
	void declareInput(VarList inputMap);

	void declareOutput(VarList outputMap);
}
