/*
 * Holds one workflow's description: its id, its name, the ECA subclass that runs it, its named
 * HTMLForm map and the WorkflowAction class it is configured from. ECACaller looks a WorkFlow up
 * by the request's workflow id and instantiates its actor class to execute the request.
 */
package ixmelor.eca.carry;

import ixmelor.eca.ECA;
import ixmelor.eca.i.HTMLForm;
import ixmelor.eca.i.WorkflowAction;

import java.util.HashMap;
import java.util.Map;

public class WorkFlow
{

    private String id;
    private String name;
    private Class<? extends ECA> actor;
    /**
     * getForms and setForms pass the same map reference, so callers share it, and the constructor
     * replaces this initial empty map with whatever map it is given.
     */
    private Map<String, HTMLForm> forms = new HashMap<String, HTMLForm>();
    private Class<? extends WorkflowAction> configureFrom;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Class<? extends ECA> getActor()
    {
        return actor;
    }

    public void setActor(Class<? extends ECA> actor)
    {
        this.actor = actor;
    }

    public Map<String, HTMLForm> getForms()
    {
        return forms;
    }

    public void setForms(Map<String, HTMLForm> forms)
    {
        this.forms = forms;
    }

    public Class<? extends WorkflowAction> getConfigureFrom()
    {
        return configureFrom;
    }

    public void setConfigureFrom(Class<? extends WorkflowAction> configureFrom)
    {
        this.configureFrom = configureFrom;
    }

    public WorkFlow(String id, String name, Class<? extends ECA> actor, Map<String, HTMLForm> forms,
                    Class<? extends WorkflowAction> configureFrom)
    {
        this.id = id;
        this.name = name;
        this.actor = actor;
        this.forms = forms;
        this.configureFrom = configureFrom;
    }
}
