#!/usr/bin/env python3
"""Android build step for Maven, run in generate-sources.

Maven puts no AAR on a class path, so this script unpacks each AAR that the dependency plugin
listed in target/aars.txt: its classes go to target/classes (test-only AARs to target/test-classes)
and its res/ is rewritten where Debian's aapt (v1, API 29 framework) cannot read it. aapt then makes
R for the app and target/resources.ap_; each library package gets an R holding its own symbols with
the app's values. Robolectric finds the binary resources through test_config.properties.
"""
import os, re, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
target = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else "target")
root = os.path.dirname(target)
manifest = os.path.join(root, "src/main/AndroidManifest.xml")
work = os.path.join(target, "aar")
gen = os.path.join(target, "generated-sources/r")
os.makedirs(work, exist_ok=True)


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+): flags=0x40000000", out))


def unpack_classes(jar_bytes, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as jar:
        for e in jar.namelist():
            if e.endswith(".class") and not e.endswith("module-info.class"):
                jar.extract(e, dest)


def rewrite_values(text, attrs, macros):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<macro name=\"[^\"]+\">.*?</macro>", "", text, flags=re.S)
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([-\d.]+%)</dimen>",
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def attr_decl(m):
        name = m.group(1)
        if name in attrs:
            return re.sub(r'\s+format="[^"]*"', "", m.group(0))
        return '<attr name="android_%s" format="float"' % name
    text = re.sub(r"<attr name=\"android:(\w+)\"(?:\s+format=\"[^\"]*\")?", attr_decl, text)
    text = re.sub(r"<attr format=\"[^\"]*\" name=\"android:(\w+)\"",
                  lambda m: ('<attr name="android:%s"' % m.group(1)) if m.group(1) in attrs
                  else '<attr name="android_%s" format="float"' % m.group(1), text)
    text = re.sub(r"<item name=\"android:(\w+)\"[^>]*>.*?</item>",
                  lambda m: m.group(0) if m.group(1) in attrs else "", text, flags=re.S)
    return text


def rewrite_xml(text, attrs):
    text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in attrs else "", text)
    text = text.replace('"@id/', '"@+id/')
    return text


def fix_common(text):
    return re.sub(r"@android:color/system_\w+", "#808080", text)


def prepare_res(src, dest, attrs):
    macros = {}
    for d, _, files in os.walk(src):
        for f in files:
            if f.endswith(".xml") and os.path.basename(d).startswith("values"):
                for name, value in re.findall(r"<macro name=\"([^\"]+)\">(.*?)</macro>",
                                              open(os.path.join(d, f), encoding="utf-8").read(), re.S):
                    macros[name] = value.strip()
    for d, _, files in os.walk(src):
        folder = os.path.basename(d)
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) > 29:
            continue
        for f in files:
            path = os.path.join(d, f)
            out = os.path.join(dest, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if f.endswith(".xml"):
                text = fix_common(open(path, encoding="utf-8").read())
                for name, value in macros.items():
                    text = text.replace("@macro/" + name, value)
                text = rewrite_values(text, attrs, macros) if folder.startswith("values") else rewrite_xml(text, attrs)
                open(out, "w", encoding="utf-8").write(text)
            else:
                with open(path, "rb") as a, open(out, "wb") as b:
                    b.write(a.read())


def main():
    attrs = framework_attrs()
    aars = [p for p in open(os.path.join(target, "aars.txt")).read().strip().split(os.pathsep) if p]
    libs = []  # (package, R.txt text, res dir)
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        unpacked = os.path.join(work, name)
        is_test = "/androidx/test/" in aar
        classes = os.path.join(target, "test-classes" if is_test else "classes")
        with zipfile.ZipFile(aar) as z:
            if not os.path.exists(os.path.join(unpacked, "package")):
                for e in z.namelist():
                    if e == "classes.jar" or (e.startswith("libs/") and e.endswith(".jar")):
                        unpack_classes(z.read(e), classes)
                res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
                for e in res:
                    z.extract(e, os.path.join(unpacked, "raw"))
                if res:
                    prepare_res(os.path.join(unpacked, "raw/res"), os.path.join(unpacked, "res"), attrs)
                os.makedirs(unpacked, exist_ok=True)
                package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
                rtxt = z.read("R.txt").decode() if "R.txt" in z.namelist() else ""
                open(os.path.join(unpacked, "package"), "w").write(package)
                open(os.path.join(unpacked, "R.txt"), "w").write(rtxt)
        if not is_test:
            libs.append((open(os.path.join(unpacked, "package")).read(),
                         open(os.path.join(unpacked, "R.txt")).read(), os.path.join(unpacked, "res")))

    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", FRAMEWORK, "-S", os.path.join(root, "src/main/res")]
    for _, _, res in libs:
        if os.path.isdir(res):
            cmd += ["-S", res]
    cmd += ["-J", gen, "-F", os.path.join(target, "resources.ap_"), "--output-text-symbols", target]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr)
        sys.exit(r.returncode)

    values = {}
    for line in open(os.path.join(target, "R.txt")):
        kind, typ, name, value = line.rstrip("\n").split(" ", 3)
        values[(typ, name)] = (kind, value)
    by_package = {}
    for package, rtxt, _ in libs:
        if package == "com.bridetix.rakernas":
            continue
        for line in rtxt.splitlines():
            parts = line.split(" ", 3)
            if len(parts) == 4:
                by_package.setdefault(package, {}).setdefault(parts[1], {})[parts[2]] = parts[0]
    for package, types in by_package.items():
        lines = ["package %s;" % package, "", "public final class R {"]
        for typ, names in sorted(types.items()):
            lines.append("    public static final class %s {" % typ)
            for name, kind in sorted(names.items()):
                if (typ, name) not in values:
                    continue
                value = values[(typ, name)][1]
                lines.append("        public static %s %s = %s;" % (kind, name, value))
            lines.append("    }")
        lines.append("}")
        folder = os.path.join(gen, package.replace(".", "/"))
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, "R.java"), "w").write("\n".join(lines) + "\n")

    config = os.path.join(target, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    open(os.path.join(config, "test_config.properties"), "w").write(
        "android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.bridetix.rakernas\n"
        % (manifest, os.path.join(target, "resources.ap_")))


main()
