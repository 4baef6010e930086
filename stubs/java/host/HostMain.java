package host;

import java.io.File;
import java.net.InetSocketAddress;

import org.apache.tomcat.util.scan.StandardJarScanner;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Stands in for the host's servlet container: Jetty 9.4 with JSP support serves the host folder
 * "ecology" with the host's web.xml (stubs/web.xml) on 127.0.0.1 only. Run it from the project
 * folder with the whole class path on java.class.path (stubs/start.sh).
 */
public class HostMain {

	public static Server start(int port) throws Exception {
		File base = new File(System.getProperty("user.dir"));
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		WebAppContext context = new WebAppContext();
		context.setContextPath("/");
		context.setResourceBase(new File(base, "ecology").getPath());
		context.setDescriptor(new File(base, "stubs/web.xml").getPath());
		// the project's classes and libraries come from the class path, loaded once for all
		context.setParentLoaderPriority(true);
		context.setAttribute("org.apache.tomcat.JarScanner", new StandardJarScanner());
		context.addBean(new JspStarter(context), true);
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
	}

	/** Starts the JSP container (Jasper) before the servlets, so JspFactory has its default factory. */
	private static class JspStarter extends AbstractLifeCycle implements ServletContextHandler.ServletContainerInitializerCaller {
		private final ServletContextHandler context;

		JspStarter(ServletContextHandler context) {
			this.context = context;
		}

		@Override
		protected void doStart() throws Exception {
			ClassLoader old = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(context.getClassLoader());
			try {
				new JettyJasperInitializer().onStartup(null, context.getServletContext());
			} finally {
				Thread.currentThread().setContextClassLoader(old);
			}
		}
	}
}
