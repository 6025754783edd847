package cims.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared by the tests of every module: the test database that .ci/run creates, the settings files
 * /etc/cims.conf and cims.par, and runs of a program's main in a process of its own.
 */
public class TestSupport
{
    public static final String URL = "jdbc:postgresql://localhost:5432/cims?stringtype=unspecified";
    public static final String DRIVER = "org.postgresql.Driver";

    private static final Path CONF = Paths.get("/etc/cims.conf");
    private static byte[] savedConf;

    /** Options for the test database, password given in plain text. */
    public static DBOptions options()
    {
        DBOptions options = new DBOptions();
        options.setDBType("SQL Server");
        options.setDBUrl(URL);
        options.setDBDriver(DRIVER);
        options.setDBUser("cims");
        options.setPasswordEncrypted(false);
        options.setDBPassWord("cims");
        return options;
    }

    public static CimsDB connect() throws Exception
    {
        CimsDB db = new CimsDB();
        db.initialize(options());
        db.connect();
        return db;
    }

    /** Drops every table and loads the shipped schema again. */
    public static void loadSchema() throws Exception
    {
        InputStream in = DBOptions.class.getResourceAsStream("CIMSSchema.sql");
        String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        sql("DROP SCHEMA public CASCADE; CREATE SCHEMA public; " + schema);
    }

    /**
     * The schema, calendar periods from three months before this month to two after (closing on
     * the 5th of the next month), CPU and IO rates in STANDARD (CPU flagged as a CPU value, IO
     * without RateValue11), a shift 3 CPU rate and a negative CREDIT rate.
     */
    public static void loadBillingData() throws Exception
    {
        loadSchema();
        StringBuilder sql = new StringBuilder();
        for (int m = -3; m <= 2; m++)
        {
            java.time.YearMonth month = java.time.YearMonth.now().plusMonths(m);
            sql.append("INSERT INTO CIMSCalendar VALUES (").append(month.getYear()).append(',')
               .append(month.getMonthValue()).append(",'").append(month.atDay(1)).append("','")
               .append(month.atEndOfMonth()).append("','").append(month.plusMonths(1).atDay(5)).append("');");
        }
        sql.append("INSERT INTO CIMSRate (RateTable, RateCode, RateValue, Factor, RateValue11) VALUES"
                   + " ('STANDARD', 'CPU', 2.5, 1, 'Y'), ('STANDARD', 'IO', 0.1, 1, NULL), ('STANDARD', 'CREDIT', -1.5, 1, NULL);"
                   + "INSERT INTO CIMSRateShift (RateTable, RateCode, ShiftCode, RateValue) VALUES ('STANDARD', 'CPU', '3', 5);");
        sql(sql.toString());
    }

    public static void sql(String statements) throws Exception
    {
        CimsDB db = connect();
        Statement statement = db.getConnection().createStatement();
        statement.execute(statements);
        db.getConnection().close();
    }

    /**
     * Makes a CIMS_HOME with a config folder and an empty cims.par, and points /etc/cims.conf at
     * it; restoreConf puts back what was there.
     */
    public static Path makeHome() throws Exception
    {
        Path home = Files.createTempDirectory("cimshome");
        Files.createDirectories(home.resolve("config"));
        Files.write(home.resolve("config/cims.par"), new byte[0]);
        if (savedConf == null && Files.exists(CONF))
            savedConf = Files.readAllBytes(CONF);
        Files.write(CONF, ("CIMS_HOME=" + home + "\n").getBytes());
        return home;
    }

    public static void restoreConf() throws Exception
    {
        if (savedConf != null)
            Files.write(CONF, savedConf);
        else
            Files.deleteIfExists(CONF);
        savedConf = null;
    }

    /** Writes a connection file with one data source for the test database. */
    public static void writeDataSource(Path file, String dataSourceId) throws Exception
    {
        String password = new CIMSEncryption().encryptString("cims");
        Files.write(file, ("<?xml version=\"1.0\" ?>\n<CIMSDBConnections>"
            + "<Connection dataSourceId=\"" + dataSourceId + "\" dataBaseType=\"SQL Server\" dataBaseName=\"cims\""
            + " dataBaseUrl=\"" + URL.replace("&", "&amp;") + "\" dataBaseDriver=\"" + DRIVER + "\""
            + " user=\"cims\" password=\"" + password + "\"></Connection></CIMSDBConnections>\n").getBytes());
    }

    /** The output and exit code of a run. */
    public static class Run
    {
        public int exitCode;
        public String output;
    }

    /** Runs a main class in its own JVM with the test class path, in the given directory. */
    public static Run run(File dir, Class<?> main, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(main.getName());
        for (String arg : args)
            command.add(arg);
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        Run run = new Run();
        run.output = new String(process.getInputStream().readAllBytes());
        run.exitCode = process.waitFor();
        return run;
    }

    /** Runs a main in this JVM and returns what it printed. */
    public static String capture(Runnable main)
    {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            main.run();
        }
        finally
        {
            System.setOut(old);
        }
        return out.toString();
    }
}
