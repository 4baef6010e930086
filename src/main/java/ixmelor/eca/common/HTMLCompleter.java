package ixmelor.eca.common;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.db.i.Specially;
import ixmelor.db.jdbc.CMD_jdbc;
import ixmelor.eca.ECADeployer;
import ixmelor.eca.a.EcologyCMD;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.eca.carry.HTML;
import ixmelor.eca.carry.WorkFlow;
import ixmelor.eca.exception.HTMLCompleteFail;
import ixmelor.eca.i.HTMLForm;
import ixmelor.eca.script.ScriptLoader;
import ixmelor.ecp.ECPExecuter;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.mvc.RequestSender;
import ixmelor.txt.sc.RK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

import oracle.sql.CLOB;

public class HTMLCompleter {

	/**
	 * JavaScript 的类型
	 */
	public static enum CWJSType { Source , URL , URLFormated , None }
	
	/**
	 * 表字段IDs的类型
	 */
	public static enum FieldsType { Static , Dynamic , SynchronizedDynamic }
	
	private static boolean completing = false;
	
	private HTMLCompleter() {}
	
	public static String toLinkScript( String src ) {
		return new StringBuilder().append( "<script" ).append( " type=\"text/javascript\"" ).append( " src=\"" ).append( src ).append("\"></script>").toString();
	}
	
	/**
	 * 生成表单分析使用的JavaScript文件
	 * @param includeMobile	包括手机版
	 */
	public static void completeAll( final String _package , final boolean includeMobile , final CWJSType cwjsType , final FieldsType fieldsType ) {
		
		final Map<String , WorkFlow> workFlows = WorkflowActionLoader.loadingWorkFlows( _package , true );
		HTMLCompleteFail firstFail = null;
		for ( final String workFlowKey : workFlows.keySet() ) {
			
			final WorkFlow w = workFlows.get( workFlowKey );
			final String workflowID = w.getId(); 
			
			for ( final String formKey : w.getForms().keySet() ) {
				
				final HTMLForm form = ( HTMLForm ) w.getForms().get( formKey );
				try {
					complete( form , workflowID , form.getNodeID() , form.getNodeName() , includeMobile , cwjsType , fieldsType );
				} catch( HTMLCompleteFail fail ) {
					if ( firstFail == null ) firstFail = fail;
				} catch( Exception e ) {
					e.printStackTrace( );
				}
				
			}
			
		}
		
		if ( firstFail != null ) throw firstFail;
		
	}
	
	/**
	 * 生成每个表单分析使用的JavaScript文件
	 * @param form				HTML表单信息
	 * @param workflowID		工作流ID
	 * @param nodeID			节点ID
	 * @param formName			表单名称
	 * @throw HTMLCompleteFail
	 */
	public static void complete( final HTMLForm form , final String workflowID , final String nodeID , final String formName , final boolean includeMobile , final CWJSType cwjsType ,
								 final FieldsType fieldsType ) {
		
		if ( completing ) return;
		completing = true;
		
		try {
			
			if ( form == null ) throw new HTMLCompleteFail( "The Form Is Null , Workflow ID [" + workflowID + "] , Node ID [" + nodeID + "] . " );
			
			if ( form  instanceof HTML ) {
				
				if ( "8".equals( ECPExecuter.ep( "EcologyVersion" ) ) ) {
					completing = false;
					throw new HTMLCompleteFail( "Ecology Version Can Not Allow HTML Complete." );
				}
				
				completeHTML( ( HTML ) form , workflowID , formName , fieldsType );
				
			} else 	completeScript( form.getScript() , workflowID , nodeID , formName , includeMobile , cwjsType , fieldsType );
			
		} catch ( Exception e ) {
			completing = false;
			throw new HTMLCompleteFail( e );
		}
		
		completing = false;
		
	}
	
	/*
	 * HTML类型form的脚本生成
	 */
	private static void completeHTML( final HTML html , final String workflowID , final String formName , final FieldsType fieldsType ) {
		
		final StringBuilder htmlText = new StringBuilder( StaticString_Enter );
		
		htmlText.append( StaticString_JavaScript_Start );
		htmlText.append( StaticString_Enter );
		htmlText.append( getFields( html.getNodeID() , workflowID , fieldsType ) );
		htmlText.append( StaticString_Enter );
		htmlText.append( StaticString_JavaScript_End );
		htmlText.append( StaticString_Enter );
		htmlText.append( html.getForm() );
		htmlText.append( StaticString_Enter );
		
		htmlText.append( StaticString_JavaScript_Start );
		htmlText.append( StaticString_Enter );
		htmlText.append( ScriptLoader.load( "cw.js" ).replaceAll( "EcologyVersion" , ECPExecuter.ep( "EcologyVersion" ) ).replaceAll( "//.*" , "" )
				 														     .replaceAll( "\t" 	, "" ).replaceAll( "\r" , "" ).replaceAll( "\n" , "" ) );
		htmlText.append( StaticString_Enter );
		htmlText.append( StaticString_JavaScript_End );
		htmlText.append( StaticString_Enter );
		
		htmlText.append( html.getScript() );
		htmlText.append( StaticString_Enter );
		
		try {
			final PrintWriter writer = new PrintWriter( getHtmlURL( workflowID , html.getNodeID() , formName ) );
			writer.write( htmlText.toString( ).toCharArray( ) );
			writer.flush( );
			writer.close( );
		} catch ( IOException e ) {
			throw new HTMLCompleteFail( e );
		}
		
	}
	
	/*
	 * Ecology后台设定的脚本生成
	 */
	private static void completeScript( final String script , final String workflowID , final String nodeID , final String formName , final boolean includeMobile ,
								 		final CWJSType cwjsType , final FieldsType fieldsType ) {
		
		final String _scriptStart = "<!-- westvalley dev start -->"; 
		final String _scriptEnd = "<!-- westvalley dev end -->";
		final StringBuilder tempScript = new StringBuilder( StaticString_Enter );
		
		if ( ECR.hasCondition( script ) ) {
			
			tempScript.append( StaticString_Enter );
			tempScript.append( "<!-- Please Do Not Edit Code After This Tag ! -->" );
			tempScript.append( StaticString_Enter );

			if ( CWJSType.Source.equals( cwjsType ) ) {
				
				tempScript.append( StaticString_JavaScript_Start );
				tempScript.append( StaticString_Enter );
				tempScript.append( ScriptLoader.load( "cw.js" ).replaceAll( "'.c'/[*]UEF[*]/" , "'" + RequestSender.UEF + "'/*UEF*/" ).replaceAll( "EcologyVersion" , ECR.ns( ECPExecuter.ep( "EcologyVersion" ) ) ).replaceAll( "//.*" , "" ) );
				tempScript.append( StaticString_Enter );
				tempScript.append( StaticString_JavaScript_End );
				
			}
			else if ( CWJSType.URL.equals( cwjsType ) )
				tempScript.append( X.JavaSctiptLink( ECADeployer.EU( ECADeployer.class , "_C" ) + "?rk=" + RK.rk( ) + "&ui=" + UI ) );
			else if ( CWJSType.URLFormated.equals( cwjsType ) )
				tempScript.append( X.JavaSctiptLink( ECADeployer.EU( ECADeployer.class , "_C" ) + "?rk=" + RK.rk( ) + "&ui=" + UI + "&f=1" ) );
			
			tempScript.append( StaticString_Enter );
			tempScript.append( StaticString_JavaScript_Start );
			tempScript.append( StaticString_Enter );
			try {
				tempScript.append( getFields( nodeID , workflowID , fieldsType ) );
			} catch( Exception e ) {
				throw new HTMLCompleteFail( "Get Fields Information Fail." , e );
			}
			tempScript.append( StaticString_Enter );
			tempScript.append( StaticString_JavaScript_End );
			tempScript.append( StaticString_Enter );
			
			tempScript.append( script );
			tempScript.append( StaticString_Enter );
			tempScript.append( StaticString_Enter );
			tempScript.append( "<!-- Please Do Not Edit Code Before This Tag ! -->" );
			tempScript.append( StaticString_Enter );
			tempScript.append( StaticString_Enter );
			
		}
		
		if ( "8".equals( ECPExecuter.ep( "EcologyVersion" ) ) ) completeE8( tempScript.toString() , _scriptStart , _scriptEnd , workflowID , nodeID , includeMobile );
		else completeE7( tempScript , _scriptStart , _scriptEnd , workflowID , nodeID , formName );

	}
	
	private static String replaceScript( final StringBuilder tempScript , final StringBuilder fileString , final String _scriptStart , final String _scriptEnd ) {
		
		final int tNum_scriptStart 	= fileString.indexOf( _scriptStart ) + _scriptStart.length();
		final int tNum_scriptEnd 	= fileString.indexOf( _scriptEnd );
		
		if ( tNum_scriptStart < 29 || tNum_scriptEnd <= 0 ) {
			
			fileString.append( StaticString_Enter );
			fileString.append( _scriptStart );
			fileString.append( StaticString_Enter );
			fileString.append( tempScript );
			fileString.append( StaticString_Enter );
			fileString.append( _scriptEnd );
			fileString.append( StaticString_Enter );
			
		}
		else fileString.replace( tNum_scriptStart , tNum_scriptEnd , tempScript.toString() );
		
		return fileString.toString();
		
	}
	
	public static String cutScript( final String str , final String begin , final String end ) {
		return str.substring(str.indexOf(begin) + begin.length() , str.indexOf(end));
	}
	
	/*
	 * Ecology版本7的html脚本生成
	 */
	private static void completeE7( final StringBuilder tempScript , final String _scriptStart , final String _scriptEnd , final String workflowID ,
									final String nodeID , final String formName ) {
		
		final String tURL = getHtmlURL( workflowID , nodeID , formName );
		
		BufferedReader file = null;
		try {
			
			file = new BufferedReader( new InputStreamReader( new FileInputStream( new File( tURL ) ) ) );
			final StringBuilder fileString = new StringBuilder();
			
			String tStr = null;
			while( ( tStr = file.readLine() ) != null ) {
				fileString.append( tStr );
				fileString.append( StaticString_Enter );
			}
			file.close(); file = null;
			
			// Write File
			final PrintWriter writer = new PrintWriter( tURL );
			writer.write( replaceScript( tempScript , fileString , _scriptStart , _scriptEnd ).toCharArray() );
			writer.flush();
			writer.close();
			
		} catch( Exception e ) {
			throw new HTMLCompleteFail( "Complete E7 Script Fail" , e );
		}
		
	}
	
	/*
	 * Ecology版本8的html脚本生成
	 */
	public static void completeE8( final String tempScript , final String _scriptStart , final String _scriptEnd , final String workflowID ,
								   final String nodeID , final boolean includeMobile ) {
		
		final DataSet data = SQL.select( SQL.sql.array( "select id , scripts s , type t from workflow_nodehtmllayout where 1=1 and workflowid = ? and nodeid = ? and isactive = 1 and type in (0" + ( includeMobile ? ",2" : "" ) + ")" , workflowID , nodeID ) , new EcologyCMD() );
		if ( data.size() == 0 ) throw new HTMLCompleteFail( "Form String Getting Fail;\nForm Not Found > \n" + SQL.LastSQL );
		
		final EcologyCMD_Trans cmd = new EcologyCMD_Trans();
		String pk , script;
		StringBuilder scripts;
		
		if ( ! "oracle".equals( cmd.DataBaseType() ) ) {
			
			cmd.begin();
			cmd.isThrow = true;
			try {
				
				while( data.next() ) {
					
					pk = data.get( "id" );
					scripts = new StringBuilder( ScriptEncoder.decode( data.get( "s" ) ) );
					script = ScriptEncoder.encode( replaceScript( new StringBuilder( tempScript.replaceAll( UI , data.get( "t" ) ) ) , scripts , _scriptStart , _scriptEnd ) );
					
					SQL.edit( SQL.sql.array( "update workflow_nodehtmllayout set scripts = ? where id in (?)" , script , pk ) , cmd );
					
				} // while ( data.next() );
				
				cmd.end( true );
				
			} // try
			
			catch( Exception e ) {
				cmd.isThrow = false;
				cmd.end( false );
				throw new HTMLCompleteFail( "Update Fail.\n" + SQL.LastSQL , e );
			} // catch( Exception e )
			
		} // non-Oracle
		else {
			
			final CMD_jdbc jdbc = EcologyDB.jdbc();
			final Connection connection = jdbc.connection();
			
			try {
				
				connection.setAutoCommit( false );
				
				while( data.next() ) {
					
					pk = data.get( "id" );
					scripts = new StringBuilder( ScriptEncoder.decode( data.get( "s" ) ) );
					script = ScriptEncoder.encode( replaceScript( new StringBuilder( tempScript.replaceAll( UI , data.get( "t" ) ) ) , scripts , _scriptStart , _scriptEnd ) );
					
					for ( final String part : pk.split( "','" ) ) completeE84Oracle( part , script , connection );
					
				} //  while( data.next() )
				
				connection.commit();
				
			} catch( Exception e ) {
				try{ connection.rollback(); } catch( SQLException e1 ) {}
				throw new HTMLCompleteFail( "Update Fail." , e );
			} finally {
				try{ connection.close(); } catch( SQLException e ) {}
			}
			
		} // else
		
	}
	
	private static void completeE84Oracle( final String pk , final String script , final Connection connectionParameter ) throws SQLException , IOException {
		
		String tSQL = "-----> script data : " + script;
		SQL.LastSQL( tSQL );
			
		Connection connection;
		if ( connectionParameter == null ) {
			final CMD_jdbc jdbc = EcologyDB.jdbc();
			connection = jdbc.connection();
			connection.setAutoCommit( false );
		} else {
			connection = connectionParameter;
		}
			
		// Reset the CLOB before writing the new script into it
		tSQL = "update workflow_nodehtmllayout set scripts = empty_clob() where id = ?";
		SQL.LastSQL( tSQL );
		boolean isBreak = false;
		final PreparedStatement ready = connection.prepareStatement( tSQL );
		try {
			ready.setObject( 1 , pk );
			ready.executeQuery();
			ready.close();
		} catch( Exception e ) {
			isBreak = true;
			throw new HTMLCompleteFail( "Oracle Clob Ready Fail." , e );
		} finally {
			if ( isBreak ) {
				try { connection.rollback(); connection.close(); } catch(Exception e1) {}
			}
		}
		
		tSQL = "select scripts t from workflow_nodehtmllayout where id = ? for update";
		SQL.LastSQL( tSQL );
		
		final PreparedStatement cmd = connection.prepareStatement( tSQL );
		cmd.setObject( 1 , pk );
		
		final ResultSet rs = cmd.executeQuery();
		if ( ! rs.next() ) {
			try { rs.close(); } catch(Exception e1) {}
			try { cmd.close(); } catch(Exception e1) {}
			try { connection.rollback(); connection.close(); } catch(Exception e1) {}
			throw new HTMLCompleteFail( "Form Not Found." );
		}
		
		CLOB clob = null;
		final ResultSetMetaData metaData = rs.getMetaData();
		for( int k = 0 ; k < metaData.getColumnCount() ; k++ ) clob = (CLOB) rs.getClob( metaData.getColumnName( k + 1 ) );
		
		if ( clob == null ) {
			try { rs.close(); } catch(Exception e1) {}
			try { cmd.close(); } catch(Exception e1) {}
			try { connection.rollback(); connection.close(); } catch(Exception e1) {}
			throw new HTMLCompleteFail( "Oracle CLOB Getting Fail." );
		}
		
		try {
			
			final Writer writer = clob.getCharacterOutputStream();
			writer.write( script );
			writer.flush();
			writer.close();
			
			try { rs.close(); } catch(Exception e1) {}
			try { cmd.close(); } catch(Exception e1) {}
			if ( connectionParameter == null ) try { connection.commit(); } catch(Exception e) {
				throw new HTMLCompleteFail( "Update Fail." , e );
			} finally {
				connection.close();
			}
			
		} catch( Exception e ) {
			try { rs.close(); } catch(Exception e1) {}
			try { cmd.close(); } catch(Exception e1) {}
			try { connection.rollback(); connection.close(); } catch(Exception e1) {}
			throw new HTMLCompleteFail( "Update Fail." , e );
		}
		
	}
	
	/**
	 * 清空指定流程，节点和表单的代码页
	 */
	public static void cleanScript( final String workflowID , final String nodeID , final String formName , final boolean includeMobile ) {
		
		if ( completing ) return;
		completing = true;
		
		try {
			completeScript( "" , workflowID , nodeID , formName , includeMobile , CWJSType.None , FieldsType.Static );
		} catch ( Exception e ) {
			completing = false;
			throw new HTMLCompleteFail( e );
		}
		
		completing = false;
		
	}
	
	/**
	 * 清空指定流程中所有节点中所有表单的代码页
	 */
	public static void cleanScript( final String workflowID , final boolean includeMobile ) {
		
		final DataSet rs = SQL.select( SQL.sql.array( "select nodeid t from workflow_flownode where workflowid = ?" , workflowID ) , new EcologyCMD() );
		while( rs.next() ) {
			cleanScript( workflowID , rs.get( "t" ) , null , includeMobile );
		}
		
	}
	
	/**
	 * 清空指定路径下所有的流程代码页
	 */
	public static void cleanScriptAll( final String _package , final boolean includeMobile ) {
		final Map<String , WorkFlow> workFlows = WorkflowActionLoader.loadingWorkFlows( _package , true );
		for ( final String workFlowKey : workFlows.keySet() ) cleanScript( workFlowKey , includeMobile );
	}
	
	/*
	 * 获取表单位址
	 */
	public static String getHtmlURL( final String workflowID , final String nodeID , final String formName ) {
		
		String tURL = null;
		
		final StringBuilder tSQL = new StringBuilder();
		tSQL.append( "select syspath from workflow_nodehtmllayout where 1=1" );
		
		if ( workflowID != null && ! "".equals( workflowID ) ) {
			
			tSQL.append( " and type = '0'" );
			tSQL.append( " and formid in (" );
			tSQL.append( " select formid from workflow_base )" );
			tSQL.append( " and workflowid = ?" );
			if ( nodeID == null && formName == null ) throw new HTMLCompleteFail("The Node ID And Form Name There Must Be A.\n节点ID和模板名称之中必须有一个。");
			if ( nodeID != null ) {
				tSQL.append( " and nodeid = ?" );
			}
			if ( formName != null ) {
				tSQL.append( " and layoutname = ?" );
			}
			
			final String querySQL = tSQL.toString();
			final DataSet tRS;
			if ( nodeID != null && formName != null )
				tRS = SQL.select( SQL.sql.array( querySQL , workflowID , nodeID , formName ) , new EcologyCMD() );
			else if ( nodeID != null )
				tRS = SQL.select( SQL.sql.array( querySQL , workflowID , nodeID ) , new EcologyCMD() );
			else
				tRS = SQL.select( SQL.sql.array( querySQL , workflowID , formName ) , new EcologyCMD() );
			if ( tRS.next() ) tURL = tRS.get( "syspath" );
			if ( tURL == null ) throw new HTMLCompleteFail( "表单地址获取失败;" );
			
			return tURL;
			
		} else throw new HTMLCompleteFail( "缺少必须的流程ID;" );
		
	}

	/**
	 * 获取表字段ID的JS
	 * @param nodeID			流程节点ID
	 * @param workflowID		流程ID
	 */
	public static String getFields( final String nodeID , final String workflowID , final FieldsType fieldsType ) {
		
		final StringBuilder returnJSON = new StringBuilder();
		
		if ( FieldsType.Dynamic.equals( fieldsType ) || FieldsType.SynchronizedDynamic.equals( fieldsType ) ) {
			
			returnJSON.append( StaticString_Enter );
			returnJSON.append( "function _LoadDynamicFieldIDs(){" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( "if (jQuery('input[name=workflowid]').val()){" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( "jQuery.ajax({" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( "url : '" ).append( ECADeployer.EU( ECADeployer.class , "dymanicFields" ) ).append( "'" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab );
			returnJSON.append( "+'?w='+jQuery('input[name=workflowid]').val()" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( ",type : 'post'" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( ",async : " ).append( FieldsType.Dynamic.equals( fieldsType ) ? "true" : "false" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( ",success : function(d){" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( "try{" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( "eval(d);" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( "}catch(e){}" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( StaticString_Tab ).append( "}" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( "});" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( "} else {" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab ).append( "window.setTimeout(_LoadDynamicFieldIDs,10);" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( StaticString_Tab ).append( "}" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( "}" );
			returnJSON.append( StaticString_Enter );
			returnJSON.append( "_LoadDynamicFieldIDs();" );
			
			return returnJSON.toString();
			
		}
		
		final EcologyCMD cmd = new EcologyCMD();
		final Specially spcl = cmd.specially();

		final String fuckOracle = SQL.sql.sv( "Fuck Oracle !" );
		final StringBuilder tableIndexSQL = new StringBuilder().append( "(case " ).append( spcl.isNull( "t.detailtable" , fuckOracle ) )
				  				  											  	  .append( new StringBuilder( " when " ).append( fuckOracle ).append( " then 0 else " ).toString() )
				  .append(
			   			spcl.toInt(
			   					spcl.subString( "t.detailtable" , spcl.indexOf( "t.detailtable" , "'_dt'" ) + "+3" , spcl.stringLength( "t.detailtable" ) )
			   			)
				  )
				  .append(" end)")
				  ;
		
		final StringBuilder tSQL = new StringBuilder().append( "select" )
													  .append( " t.fieldname n ,t.id ,t.detailtable t ,h.labelname h, t.fielddbtype d" )
													  .append( " , " ).append( tableIndexSQL ).append( " ti" )
													  .append( " from" )
												      .append( " workflow_billfield t" ).append( ",workflow_base w" ).append( ",HtmlLabelInfo h" );
		if ( nodeID != null )
			tSQL.append( ",workflow_flownode n" );
		tSQL.append( " where w.formid = t.billid and t.fieldlabel = h.indexid and h.languageid = 7" );
		if ( nodeID != null )
			tSQL.append( " and w.id = n.workflowid" ).append( " and n.nodeid = ?" );
		if ( workflowID != null )
			tSQL.append( " and w.id = ?" );
		tSQL.append( " order by " ).append( tableIndexSQL ).append( " , t.id" );
		final String querySQL = tSQL.toString();
		final DataSet datas;
		if ( nodeID != null && workflowID != null )
			datas = SQL.select( SQL.sql.array( querySQL , nodeID , workflowID ) , cmd );
		else if ( nodeID != null )
			datas = SQL.select( SQL.sql.array( querySQL , nodeID ) , cmd );
		else if ( workflowID != null )
			datas = SQL.select( SQL.sql.array( querySQL , workflowID ) , cmd );
		else
			datas = SQL.select( querySQL , cmd );
		
		int tableIndex = -1;
		String thisTable , lastTable = null;
		while( datas.next() ) {
			
			returnJSON.append( StaticString_Enter );
			thisTable =	datas.get( "t" );
			if ( lastTable == null || ! lastTable.equals( thisTable ) ) {
				
				tableIndex++;
				
				if ( lastTable != null )
					returnJSON.append( StaticString_Tab ).append( "}" ).append( StaticString_Enter ).append( StaticString_Tab ).append( "/* " ).append( thisTable ).append( " */" ).append( StaticString_Enter );
				lastTable = thisTable;
				
				returnJSON.append( StaticString_Tab ).append( "var t" ).append( tableIndex ).append( " = {" ).append( StaticString_Enter ).append( StaticString_Tab );
				returnJSON.append( StaticString_Tab );
				
				returnJSON.append( "_index : " ).append( tableIndex ).append( StaticString_Enter );
				
			}
			returnJSON.append( StaticString_Tab ).append( StaticString_Tab );
			
			returnJSON.append( "," ).append( datas.get( "n" ) ).append( " : " ).append( "'field" ).append( datas.get( "id" ) ).append( "'" );
			returnJSON.append( " /*" ).append( datas.get( "h" ) ).append( "-" ).append( datas.get( "d" ) ).append( "*/" );
			
		} // while( datas.next() );
		
		returnJSON.append( StaticString_Enter ).append( StaticString_Tab ).append( "}" );
		
		return returnJSON.toString();
		
	}
	
	public static final StringBuilder StaticString_Tab( final StringBuilder tStr , final int n ) { for( int k = 1 ; k <= n ; k++ ) tStr.append( StaticString_Tab ); return tStr; }
	public static final String StaticString_Tab = "    ";
	public static final String StaticString_Enter = System.getProperty( "line.separator" );
	public static final String StaticString_JavaScript_Start = "<" + "script" + " type=\"text/javascript\"" + ">";
	public static final String StaticString_JavaScript_End = "<" + "/" + "script>";
	public static final String UI = "UserInterface";
	
}
