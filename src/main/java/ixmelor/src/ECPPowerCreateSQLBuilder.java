/*
 * Builds an SQL insert script for the permission entries among the ECP extensions of a package.
 * Entries whose power string passes ECR.hasCondition are kept. They are grouped by group id when
 * that id has a key and name that both pass. Each group gets a group insert, followed by each
 * member's createPowerSQL with its id and a relation insert. Ungrouped entries get createPowerSQL
 * with no id.
 */
package ixmelor.src;

import ixmelor.c.ExtendsLoader;
import ixmelor.ecp.ECP;
import ixmelor.ecp.common.ECR;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ECPPowerCreateSQLBuilder {

	public static void main(String[] args) {
		
		String sql = powerAutoCreateSQL("com.westvalley.cmg.page");
		System.out.println(sql);
		
	}

	public static String powerAutoCreateSQL(String _package){
		
		Map<Integer , String> groups = new HashMap<Integer , String>();
		Map<String , ECP> allPowers = new HashMap<String , ECP>();
		Map<Integer , Set<String>> groupPowers = new HashMap<Integer , Set<String>>();

		for(ECP power : ExtendsLoader.getExtends(ECP.class , _package)){

			String powerString = power.powerString();
			// The map is keyed by power string, so two ECPs with the same string keep only the
			// last one loaded.
			if(ECR.hasCondition(powerString))	allPowers.put(powerString, power);
			
			int groupID = power.powerAutoCreateGroupID() ;
			String groupKey = power.powerAutoCreateGroupKey() ;
			String groupName = power.powerAutoCreateGroupName() ;

			
			// A later ECP with the same group id overwrites the key and name and resets the set.
			// That is harmless, because members are added only in the next loop.
			if(ECR.hasCondition(groupKey) && ECR.hasCondition(groupName)){
				groups.put(Integer.valueOf(groupID) , groupKey + ":::" + groupName);
				groupPowers.put(groupID, new HashSet<String>());
			}
		}

		Set<String> scattPowers = new HashSet<String>();
		for(String powerString : allPowers.keySet()){
			
			ECP power = allPowers.get(powerString);
			int groupID = power.powerAutoCreateGroupID() ;

			// Entries whose group id was never registered go into the script without group rows.
			if(groupPowers.containsKey(groupID))	
				groupPowers.get(groupID).add(powerString);
			else							
				scattPowers.add(powerString);
			
		}
		
		StringBuilder tStr = new StringBuilder();
		
		// HashMap order, so the order of groups in the script is not fixed. A registered group
		// with no members still gets its group insert.
		for(Integer groupID : groupPowers.keySet()){

			// Splits the "key:::name" joint back apart. A key or name that itself contains ":::"
			// would shift the parts.
			String[] groupInfo = groups.get(groupID).split(":::");
			
			// Every value is quoted as a string, the numeric id included. The group name fills
			// both RightGroupName and RightGroupRemark.
			tStr.append("\n\n" + "------- ECP Power Group [" + groupInfo[0] + " | " + groupInfo[1] + "]" + " -------"  + "\n" +
					"insert into " + "SystemRightGroups" + "(" +
						"id,RightGroupMark,RightGroupName,RightGroupRemark" +
					")" + " values " + "(" +
						"'" + groupID + "'" +
						",'" + groupInfo[0] + "'" +
						",'" + groupInfo[1] + "'" +
						",'" + groupInfo[1] + "'" +
					")" +
					" ;"
			);
			
			for(String powerString : groupPowers.get(groupID)){
				
				int powerID = allPowers.get(powerString).powerAutoCreateID();

				tStr.append("\n" + allPowers.get(powerString).createPowerSQL(powerID) +
						"\n" + "------- ECP Power Group Relation -------"  + "\n" +
					"insert into " + "SystemRightToGroup" + "(" +
						"GroupID,RightID" +
					")" + " values " + "(" +
						"'" + groupID + "'" +
						",'" + powerID + "'" +
					")" + ";"
				);
			}

		}
		
		for(String powerString : scattPowers)
			tStr.append("\n" + allPowers.get(powerString).createPowerSQL());
		
		return tStr.toString();
		
	}
	
}
