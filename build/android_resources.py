#!/usr/bin/env python3
"""Android build steps that Maven has no plug-in for, run in generate-sources.

1. Unpacks every AAR that Maven resolved (target/aar-runtime.txt, target/aar-test.txt): its
   classes.jar and libs/*.jar go into target/classes (test-only AARs into target/test-classes).
2. Runs Debian's aapt over the app's resources and the AARs' resources: R.java for
   com.cf.ordertaking, R.txt and target/resources.ap_ (the resource APK that Robolectric loads).
3. Writes an R.java for every AAR package, from the AAR's R.txt with the app's ids.

Usage: android_resources.py <project dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

PACKAGE = "com.cf.ordertaking"


def read_list(path):
    if not os.path.exists(path):
        return []
    with open(path) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if name.endswith("/") or name.startswith("META-INF/"):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(z.read(name))


def unpack_aar(aar, work, classes):
    name = os.path.basename(aar)[:-4]
    root = os.path.join(work, name)
    if not os.path.isdir(root):
        with zipfile.ZipFile(aar) as z:
            z.extractall(root)
    jars = [os.path.join(root, "classes.jar")]
    libs = os.path.join(root, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            extract_jar(jar, classes)
    return root


def fix_values(res_dir):
    """Rewrites the aapt2-era syntax that aapt v1 rejects."""
    for values in [d for d in os.listdir(res_dir) if d.startswith("values")]:
        folder = os.path.join(res_dir, values)
        for fname in os.listdir(folder):
            path = os.path.join(folder, fname)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
            fixed = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', fixed)
            if fixed != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(fixed)


def aar_package(root):
    with open(os.path.join(root, "AndroidManifest.xml"), encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { ... }'."""
    symbols = []
    if os.path.exists(path):
        with open(path) as f:
            for line in f:
                parts = line.strip().split(" ", 3)
                if len(parts) == 4:
                    symbols.append(parts)
    return symbols


def write_library_r(package, symbols, values, out_dir):
    types = {}
    for kind, rtype, name, _ in sorted(set(map(tuple, symbols))):
        key = (rtype, name)
        if key in values:
            types.setdefault(rtype, []).append((kind, name, values[key][1]))
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(types):
        lines.append("  public static final class %s {" % rtype)
        for kind, name, value in types[rtype]:
            lines.append("    public static %s %s = %s;" % (kind, name, value))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(out_dir, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    project, framework = sys.argv[1], sys.argv[2]
    target = os.path.join(project, "target")
    runtime = read_list(os.path.join(target, "aar-runtime.txt"))
    test_only = [a for a in read_list(os.path.join(target, "aar-test.txt")) if a not in runtime]
    work = os.path.join(target, "aar")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")

    roots = [unpack_aar(a, work, classes) for a in runtime]
    for a in test_only:
        unpack_aar(a, work, test_classes)

    ids = set()
    res_dirs = []
    for root in roots:
        res = os.path.join(root, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_values(res)
            res_dirs.append(res)
        for kind, rtype, name, _ in read_symbols(os.path.join(root, "R.txt")):
            if rtype == "id":
                ids.add(name)

    ids_dir = os.path.join(target, "aar-ids")
    os.makedirs(os.path.join(ids_dir, "values"), exist_ok=True)
    with open(os.path.join(ids_dir, "values", "ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))

    gen = os.path.join(target, "generated-sources", "r")
    symbols_dir = os.path.join(target, "r-txt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(symbols_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(project, "src", "main", "AndroidManifest.xml"),
           "-I", framework, "-S", os.path.join(project, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-S", ids_dir, "-A", os.path.join(project, "src", "main", "assets"),
            "-J", gen, "--output-text-symbols", symbols_dir,
            "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(cmd, check=True)

    values = {(rtype, name): (kind, value)
              for kind, rtype, name, value in read_symbols(os.path.join(symbols_dir, "R.txt"))}
    packages = {}
    for root in roots:
        packages.setdefault(aar_package(root), []).extend(read_symbols(os.path.join(root, "R.txt")))
    for package, symbols in packages.items():
        if package != PACKAGE and symbols:
            write_library_r(package, symbols, values, gen)


if __name__ == "__main__":
    main()
