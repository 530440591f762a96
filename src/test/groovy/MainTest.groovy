/*
 * Runs Main.main with System.out redirected to a UTF-8 buffer, restored in finally, and checks the
 * printed text: the argument listing, the missing-file message, no output when the call fails, and
 * replies from SoapServer.
 */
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
        // This port comes from a socket that was bound and then closed, so the call should find
        // nothing listening there.
        def port = new ServerSocket(0).withCloseable { it.localPort }
        assert run('pom.xml', 'u', 's', "http://127.0.0.1:${port}/").isEmpty()
    }

    @Test
    void postsMessagesAndPrintsReplies() {
        def server = SoapServer.start(0, 'usuario', 'senha')
        ['Exame', 'Laudo'].eachWithIndex { name, index ->
            def file = new File("target/${name}.xml")
            file.text = "<Envelope><Body><${name}/></Body></Envelope>"
            def reply = run(file.path, 'usuario', 'senha', "http://127.0.0.1:${server.address.port}/")
            // The server numbers protocols from 1 for each posted message, so Exame gets 1 and
            // Laudo gets 2.
            assert !reply.contains('<?xml') && reply.contains("<protocolo>${index + 1}</protocolo><mensagem>${name}</mensagem>")
        }
        server.stop(0)
    }
}
