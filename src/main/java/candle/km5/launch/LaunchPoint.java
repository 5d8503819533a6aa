/*
 * Holds one launch point as a plain record of thirteen fields. It can be filled in either of two
 * ways: by the full constructor, which passes every value through the matching setter, or by
 * calling setters one at a time. Every String setter turns null into an empty string, and the
 * initial values are non-null, so String getters never return null. The default constructor keeps
 * the field initializers, and toString renders every field as space-separated name=value pairs.
 */
package candle.km5.launch;

/**
 * This class represents a single launch point item.
 */
public class LaunchPoint
{
	private String launchId = "";
	/**
	 * This default only survives the default constructor; the full constructor or setUserId(null)
	 * store "" instead, not "SYSADMIN".
	 */
	private String userId = "SYSADMIN";
	/**
	 * Like userId, this default is lost when a null goes through the setter, which stores ""
	 * rather than "*".
	 */
	private String createdById = "*";
	private int    typeId = 0;
	private String typeValue = "";
	private String affinities = "";
	private String nodeId = "";
	private String name = "";
	private String target = "";
	private String arguments = "";
	private String startin = "";
	private int    editBeforeExecute = 0;
	private int    appliesTo = 0;

    /**
     * Default ctor.
     */
    public LaunchPoint()
    {
    }

    /**
     * Ctor.
     */
    public LaunchPoint(
        String launchId,
        String userId,
        String createdById,
        int    typeId,
        String typeValue,
        String affinities,
        String nodeId,
        String name,
        String target,
        String arguments,
        String startin,
        int    editBeforeExecute,
        int    appliesTo
        )
    {
        // Assigning through the setters applies their null-to-empty rule to constructor arguments
        // too, e.g. passing null for userId yields "" here.
        setLaunchId(launchId);
        setUserId(userId);
        setCreatedById(createdById);
        setTypeId(typeId);
        setTypeValue(typeValue);
        setAffinities(affinities);
        setNodeId(nodeId);
        setName(name);
        setTarget(target);
        setArguments(arguments);
        setStartin(startin);
        setEditBeforeExecute(editBeforeExecute);
        setAppliesTo(appliesTo);
    }

    /* ------------------ Getters and Setters  ------------*/

    public void setLaunchId(String launchId)
    {
    	// Mapping null to "" keeps the field non-null, so toString and callers comparing strings
    	// need no null checks; every other String setter follows the same rule.
    	if (launchId == null)
    		this.launchId = "";
    	else 
    		this.launchId = launchId;
    }
    
    public String getLaunchId()
    {
    	return launchId;
    }

    public void setUserId(String userId)
    {
        if (userId == null)
            this.userId = "";
        else
            this.userId = userId;
    }

    public String getUserId()
    {
    	return userId;
    }

    public void setCreatedById(String createdById)
    {
        if (createdById == null)
            this.createdById = "";
        else
            this.createdById = createdById;
    }

    public String getCreatedById()
    {
    	return createdById;
    }

    /**
     * No range is checked; any int, including negatives, is stored as given.
     */
    public void setTypeId(int typeId)
	{
		this.typeId = typeId;
	}

	public int getTypeId()
	{
		return typeId;
	}
    
    public void setTypeValue(String typeValue)
    {
        if (typeValue == null)
            this.typeValue = "";
        else
            this.typeValue = typeValue;
    }

    public String getTypeValue()
    {
        return typeValue;
    }
    
    public void setAffinities(String affinities)
    {
        if (affinities == null)
            this.affinities = "";
        else
            this.affinities = affinities;
    }

    public String getAffinities()
    {
        return affinities;
    }
    
	public void setNodeId(String nodeId)
	{
        if (nodeId == null)
            this.nodeId = "";
		else
			this.nodeId = nodeId;
	}

	public String getNodeId()
	{
		return nodeId;
	}

	public void setName(String name)
	{
        if (name == null)
            this.name = "";
		else
			this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setTarget(String target)
    {
        if (target == null)
            this.target = "";
        else
            this.target = target;
    }

    public String getTarget()
    {
        return target;
    }

	public void setArguments(String arguments)
	{
        if (arguments == null)
            this.arguments = "";
		else
			this.arguments = arguments;
	}

	public String getArguments()
	{
		return arguments;
	}

	public void setStartin(String startin)
	{
        if (startin == null)
            this.startin = "";
		else
			this.startin = startin;
	}

	public String getStartin()
	{
		return startin;
	}

	/**
	 * Stored unchecked like the other int fields, so any value is accepted, not only 0 or 1.
	 */
	public void setEditBeforeExecute(int editBeforeExecute)
	{
		this.editBeforeExecute = editBeforeExecute;
	}

	public int getEditBeforeExecute()
	{
		return editBeforeExecute;
	}

	public void setAppliesTo(int appliesTo)
	{
		this.appliesTo = appliesTo;
	}

	public int getAppliesTo()
	{
		return appliesTo;
	}

	public String toString()
	{
    	// The result starts with a leading space and labels launchId as "launch="; empty fields
    	// print nothing after "=", e.g. " name= target=x".
    	return 
    	  " launch=" + launchId +
          " userId=" + userId +
          " createdById=" + createdById +
          " typeId=" + typeId +
          " typeValue=" + typeValue +
          " affinities=" + affinities +
          " nodeId=" + nodeId +
    	  " name=" + name +
		  " target=" + target +
    	  " arguments=" + arguments + 
    	  " startin=" + startin + 
    	  " editBeforeExecute=" + editBeforeExecute + 
    	  " appliesTo=" + appliesTo;
	}
}
