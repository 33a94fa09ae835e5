// Stand-in for the Icy host's abstract base class of plug-ins; the host itself is not served here.
package icy.plugin.abstract_;

public abstract class Plugin
{
}
