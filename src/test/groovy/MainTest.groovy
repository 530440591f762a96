import org.junit.Test

class MainTest {

    static String run(String... args) {
        def out = new ByteArrayOutputStream()
        def saved = System.out
        System.out = new PrintStream(out, true, 'UTF-8')
        try {
            Main.main(args)
        } finally {
            System.out = saved
        }
        out.toString('UTF-8')
    }

    @Test
    void checksArgumentsFileAndFailedCall() {
        assert run('a', 'b', 'c').contains('4 - URL')
        def missing = new File('nao-existe.xml')
        assert run(missing.path, 'u', 's', 'http://127.0.0.1:1/').trim() == "O arquivo ${missing.absolutePath} não existe"
        def file = File.createTempFile('msg', '.xml')
        file.deleteOnExit()
        def port = new ServerSocket(0).withCloseable { it.localPort }
        assert run(file.path, 'u', 's', "http://127.0.0.1:${port}/").isEmpty()
    }
}
