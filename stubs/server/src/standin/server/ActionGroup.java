package standin.server;

import java.util.Map;

/**
 * A set of related backend actions. A group class has a public constructor
 * taking the Store and puts its actions into the map under their exact Action names.
 */
public interface ActionGroup {
	void register(Map<String, Action> actions);
}
